/*
 * A checked exception with no message, thrown when a barcode yields no valid load ID.
 */
package com.brisavio.warehouse_inventory.models;

public class QRLoadException extends Exception { }
