package app.accessibility

import accessibility.snapshot.NodeSnapshot

/** 候选节点：入选理由与得分（得分高者优先）。 */
class Candidate(@JvmField val node: NodeSnapshot, @JvmField val reason: String, @JvmField val score: Int)
