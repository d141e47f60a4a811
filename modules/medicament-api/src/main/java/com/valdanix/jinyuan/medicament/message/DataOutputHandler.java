/*
 * Names one outbound Spring message channel. The constant's value matches the name of the method
 * that returns it.
 */
package com.valdanix.jinyuan.medicament.message;

import org.springframework.messaging.MessageChannel;

public interface DataOutputHandler {

    String OUTPUT_MEDICAMENT_UPD_DATA = "outputMedicamentUpdData";

    MessageChannel outputMedicamentUpdData();
}
