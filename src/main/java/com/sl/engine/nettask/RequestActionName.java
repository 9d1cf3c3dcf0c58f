/*
 * Holds the action paths that HttpTask appends to UrlHead, each in the form name!method and
 * grouped by area. Together with the post body, the action string also forms the offline cache
 * key, so changing a value orphans answers already stored under the old one.
 */
package com.sl.engine.nettask;

public final class RequestActionName {

	/* --------------------------------【User】--------------------------------------------- */

	public final static String Action_UserAction_Login = "userAction!login";

	public final static String Action_UserAction_GetUserHead = "userAction!getUserHead";

	public final static String Action_UserAction_GetApplyAsk = "userAction!getApplyAsk"; // 寻求帮助的历史；

	public final static String Action_UserAction_RegistUser = "userAction!registUser";

	public final static String Action_UserAction_UpdateHead = "userAction!updateHead";

	public final static String Action_UserAction_GetUserInfo = "userAction!getUserInfo";
	
	public final static String Action_CheckUpdate = "userAction!checkUpdate"; //检查软件版本更新
	
	public final static String Action_UserAction_UpdatePassword = "userAction!updatePassword"; //用户更改密码
	
	
	/* --------------------------------【Upload】--------------------------------------------- */
	public final static String Action_UploadAction_UpLoadImg = "uploadAction!upLoadImg"; // 上传图片

	/* --------------------------------【FriendCircle】--------------------------------------------- */
	public final static String Action_FriendAction_GetAllFriend = "friendAction!getAllFriend"; // 获取全部好友信息

	public final static String Action_FriendAction_AddFriend = "friendAction!addFriend"; // 添加一个好友

	public final static String Action_FriendAction_DelFriend = "friendAction!delFriend"; // 删除好友

	public final static String Action_FriendAction_PublishMess = "friendAction!publishMess"; // 发布好友新鲜事

	public final static String Action_FriendAction_GetMyMess = "friendAction!getMyMess"; // 自己的新鲜事

	/* --------------------------------【ServiceCircle】--------------------------------------------- */
	
	public final static String Action_ServiceAction_GetCirle = "serviceAction!getCirle";
	public final static String Action_ServiceAction_PublishService = "serviceAction!publishService";
	public final static String Action_ServiceAction_RecentService = "serviceAction!getRecentService";

}
