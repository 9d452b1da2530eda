/*
 * Declares an empty final class with no fields or methods.
 */
package me.seed4.app;

public final class S4Application_ComponentTreeDeps {

}
