/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.valdanix.jinyuan.medicament.message;

public class DataOutputConfig {
}
