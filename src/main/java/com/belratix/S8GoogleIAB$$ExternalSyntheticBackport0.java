/*
 * An empty final class with no fields, methods or constructors declared.
 */
package com.belratix;

public final class S8GoogleIAB$$ExternalSyntheticBackport0 {
}
