/*
 * Public-field record for one message attachment, linked to its message by msgId, with a thumbnail
 * address and a download address.
 */
package com.selrebex.model;

import java.io.Serializable;

/**
 * 消息附件，对应表 msg_attach；未上传的附件两个地址都是本地路径
 */
public class MsgAttach implements Serializable {

	private static final long serialVersionUID = 1L;

	public int attachId;
	public int msgId;
	public int attachType;// 1图片 2声音
	public String attachThumnailUrl;
	public String attachDownUrl;
}
