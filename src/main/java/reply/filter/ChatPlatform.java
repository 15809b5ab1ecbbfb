package reply.filter;

/**
 * 接管的聊天平台：显示名与应用包名。
 */
public enum ChatPlatform {
   WECHAT("微信", "com.tencent.mm"),
   QIANNIU("千牛", "com.taobao.qianniu"),
   QIANFAN("千帆", "com.xingin.qianfan");

   public final String displayName;
   public final String packageName;

   ChatPlatform(String displayName, String packageName) {
      this.displayName = displayName;
      this.packageName = packageName;
   }
}
