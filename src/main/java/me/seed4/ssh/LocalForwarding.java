/*
 * Declares an empty public class with no fields or methods.
 */
package me.seed4.ssh;

public class LocalForwarding {
}
