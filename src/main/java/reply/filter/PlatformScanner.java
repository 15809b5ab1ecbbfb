package reply.filter;

import android.accessibilityservice.AccessibilityService;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import accessibility.snapshot.NodeSnapshot;
import app.focus.MessageRow;
import app.focus.PageClassifier;
import app.reply.LocateLambda;
import app.reply.SortComparator;
import snapshot.NodeRecycler;

/**
 * 按平台的界面适配器，只认通用特征：会话列表 = 搜索框 + 可滚动列表里的可点击行；
 * 聊天窗 = 标题、消息列表、输入框与「发送」按钮。
 */
public final class PlatformScanner implements ChatNodeScanner {
   public final AccessibilityService service;
   public final ChatPlatform platform;

   public PlatformScanner(AccessibilityService service, ChatPlatform platform) {
      this.service = service;
      this.platform = platform;
   }

   @Override
   public ChatPlatform platform() {
      return platform;
   }

   /**
    * The active window belongs to this platform's app.
    */
   @Override
   public boolean isReady() {
      AccessibilityNodeInfo root = service.getRootInActiveWindow();
      boolean ready = root != null && root.getPackageName() != null && platform.packageName.contentEquals(root.getPackageName());
      NodeRecycler.recycle(root);
      return ready;
   }

   /**
    * Trimmed, non-empty texts of the node and its descendants in reading order; hints are left out.
    */
   @Override
   public ArrayList collectTexts(AccessibilityNodeInfo node) {
      ArrayList<String> texts = new ArrayList<>();
      for(NodeSnapshot snap : NodeSnapshot.collect(node)) {
         String text = (String)LocateLambda.EXTRACT_TEXT.invoke(snap);
         if(text != null) {
            texts.add(text);
         }
      }
      return texts;
   }

   /**
    * Clicks the clickable node whose text is exactly text, the rightmost one first; null when there is none.
    */
   @Override
   public Boolean clickByText(AccessibilityNodeInfo node, String text, long timeout) {
      ArrayList<NodeSnapshot> hits = new ArrayList<>();
      for(NodeSnapshot snap : NodeSnapshot.collect(node)) {
         if(snap.clickable && text.equals(snap.text)) {
            hits.add(snap);
         }
      }
      if(hits.isEmpty()) {
         return null;
      }
      Collections.sort(hits, new SortComparator(5));
      return hits.get(0).node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
   }

   /**
    * Every row of the conversation list (the clickable items of the first scrollable node), in order.
    */
   public List<MessageRow> readRows(AccessibilityNodeInfo root) {
      ArrayList<MessageRow> rows = new ArrayList<>();
      for(NodeSnapshot list : NodeSnapshot.collect(root)) {
         if(list.scrollable) {
            for(NodeSnapshot row : NodeSnapshot.collect(list.node)) {
               if(row.clickable && !row.scrollable && !row.getDescendantTexts().isEmpty()) {
                  rows.add(new MessageRow(row));
               }
            }
            break;
         }
      }
      return rows;
   }

   public static NodeSnapshot findSearchBox(AccessibilityNodeInfo root) {
      for(NodeSnapshot snap : NodeSnapshot.collect(root)) {
         if(PageClassifier.isSearchBox(snap)) {
            return snap;
         }
      }
      return null;
   }

   public static boolean setText(AccessibilityNodeInfo node, String text) {
      Bundle args = new Bundle();
      args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
      return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
   }
}
