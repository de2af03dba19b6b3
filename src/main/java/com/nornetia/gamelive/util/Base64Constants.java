/*
 * Standard Base64 alphabet, indexed by 6-bit value, and the '=' pad character.
 */
package com.nornetia.gamelive.util;

final class Base64Constants {
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char padChar = '=';
}
