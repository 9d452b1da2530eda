/*
 * Declares an empty public class with no fields or methods.
 */
package me.seed4.logencryption.jni;

public class Encryption {
}
