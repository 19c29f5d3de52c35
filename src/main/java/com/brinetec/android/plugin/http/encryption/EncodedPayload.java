/*
 * Abstract holder pairing a byte array with a separate public length field.
 */
package com.brinetec.android.plugin.http.encryption;

abstract class EncodedPayload {

	public byte[] data;

	public int length;
}
