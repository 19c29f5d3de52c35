/*
 * Plain data holder for one mail or private message. Every field is a String with a matching
 * getter and setter, and nothing is validated or converted. The read-state flag does not follow
 * the usual naming: it is reached through isUnread() and setUnread(). It returns a String rather
 * than a boolean, so callers compare its text.
 */
package com.renmevo.yyhl.data;

/**
 * 私信/邮件
 * isUnread: "0" 未读, "1" 已读
 */
public class Mail {
	private String id;
	private String type;
	private String title;
	private String text;
	private String senderId;
	private String receiverId;
	private String senderName;
	private String receiverName;
	private String time;
	/**
	 * A text flag, not a boolean; whatever text a caller sets is returned unchanged.
	 */
	private String isUnread;
	private String version;
	private String showMsg;
	private String photoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the stored String as given, or null if it was never set.
	 */
	public String isUnread() {
		return isUnread;
	}

	public void setUnread(String isUnread) {
		this.isUnread = isUnread;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getShowMsg() {
		return showMsg;
	}

	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
