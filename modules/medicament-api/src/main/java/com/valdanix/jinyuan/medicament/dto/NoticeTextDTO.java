/*
 * Text notice request made of one message body and the phone numbers it targets.
 */
package com.valdanix.jinyuan.medicament.dto;

import java.util.List;

import lombok.Data;

@Data
public class NoticeTextDTO {
	private List<String> phones;
	private String msg;

}
