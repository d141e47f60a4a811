/*
 * Declares the entry points for warnings that come from third parties: one push DTO synced with a
 * Boolean result, and AI alarm records synced as a list. The interface also carries a static main
 * method. Because it is static, it runs from the interface alone without any implementing class.
 */
package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.thirdpart.AkWarningPushDTO;

import java.io.UnsupportedEncodingException;
import java.util.List;

public interface ThirdPartWarningService {

    Boolean syncAkWarningData(AkWarningPushDTO akWarningPushDTO);

    void syncAIWarningData(List<AiAlarmRecordDTO> data);

    /**
     * main builds a String from a hard-coded byte array decoded as UTF-8 and prints it to standard
     * output. UnsupportedEncodingException is declared because String(byte[], String) names its
     * charset by string.
     */
    static void main(String[] args) throws UnsupportedEncodingException {
        byte[] bt = new byte[]{123, 34, 115, 111, 117, 114, 99, 101, 34, 58, 53, 44, 34, 115, 116, 97, 116, 117, 115, 34, 58, 49, 44, 34, 99, 111, 100, 101, 34, 58, 34, 52, 56, 99, 49, 102, 52, 102, 57, 53, 101, 49, 55, 52, 57, 53, 52, 57, 54, 48, 56, 52, 56, 102, 52, 98, 54, 49, 102, 57, 57, 98, 102, 34, 44, 34, 110, 97, 109, 101, 34, 58, 34, 52, 56, 99, 49, 102, 52, 102, 57, 53, 101, 49, 55, 52, 57, 53, 52, 57, 54, 48, 56, 52, 56, 102, 52, 98, 54, 49, 102, 57, 57, 98, 102, 34, 44, 34, 100, 97, 116, 97, 84, 105, 109, 101, 34, 58, 34, 50, 48, 50, 51, 45, 49, 48, 45, 50, 55, 32, 49, 48, 58, 50, 50, 58, 48, 48, 34, 44, 34, 116, 104, 105, 114, 100, 80, 97, 114, 116, 78, 117, 109, 34, 58, 34, 54, 53, 51, 98, 49, 101, 99, 97, 98, 53, 50, 100, 101, 57, 55, 56, 53, 99, 55, 101, 101, 55, 99, 49, 34, 44, 34, 112, 105, 99, 115, 34, 58, 91, 34, 52, 99, 101, 52, 101, 99, 97, 57, 98, 50, 101, 56, 52, 52, 52, 49, 56, 51, 56, 97, 98, 53, 100, 99, 99, 98, 101, 101, 98, 48, 101, 56, 34, 93, 44, 34, 115, 99, 101, 110, 101, 84, 121, 112, 101, 34, 58, 34, 110, 111, 95, 97, 113, 109, 34, 44, 34, 99, 104, 97, 110, 110, 101, 108, 84, 121, 112, 101, 34, 58, 48, 44, 34, 115, 116, 97, 114, 116, 84, 105, 109, 101, 34, 58, 34, 50, 48, 50, 51, 45, 49, 48, 45, 50, 55, 32, 49, 48, 58, 50, 50, 58, 48, 48, 34, 44, 34, 98, 111, 120, 77, 97, 112, 34, 58, 123, 34, 52, 99, 101, 52, 101, 99, 97, 57, 98, 50, 101, 56, 52, 52, 52, 49, 56, 51, 56, 97, 98, 53, 100, 99, 99, 98, 101, 101, 98, 48, 101, 56, 34, 58, 91, 123, 34, 104, 101, 105, 103, 104, 116, 34, 58, 48, 46, 51, 55, 54, 51, 56, 56, 56, 56, 44, 34, 108, 101, 102, 116, 34, 58, 48, 46, 52, 55, 48, 51, 49, 50, 53, 44, 34, 116, 111, 112, 34, 58, 48, 46, 49, 50, 48, 56, 51, 51, 51, 51, 44, 34, 119, 105, 100, 116, 104, 34, 58, 48, 46, 48, 55, 53, 51, 57, 48, 54, 50, 125, 93, 125, 125,};
        String s = new String(bt, "UTF-8");
        System.out.println(s);
    }
}
