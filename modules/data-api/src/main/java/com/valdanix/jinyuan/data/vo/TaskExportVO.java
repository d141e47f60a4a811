/*
 * Extends the task view with an integer sequence number, and Lombok generates its accessors.
 */
package com.valdanix.jinyuan.data.vo;

import lombok.Data;

@Data
public class TaskExportVO extends TaskVO{

    Integer seqNum;

}
