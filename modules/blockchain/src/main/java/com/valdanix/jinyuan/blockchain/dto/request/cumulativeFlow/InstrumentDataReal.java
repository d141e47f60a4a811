/*
 * Carries one numeric reading with its time, a code and a factor type, and Java serialization and
 * Jackson JSON can both read and write it.
 */
package com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
* 实时数据
*/
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class InstrumentDataReal implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    /**
     * Jackson writes and reads this time as a string in the pattern below, with no zone and whole
     * seconds only, so input of any other shape fails to parse.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime dataTime;

    private Double dataVal;

    private Integer factorType;
}
