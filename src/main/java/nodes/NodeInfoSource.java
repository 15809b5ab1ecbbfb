package nodes;

/**
 * The payment SDK's call context that its error reports are filed under. The app only passes it
 * through, so it has no members.
 */
public class NodeInfoSource {
}
