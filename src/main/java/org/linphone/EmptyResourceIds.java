/*
 * Declares no fields or methods, so it holds no resource identifiers.
 */
package org.linphone;

public final class EmptyResourceIds {
}
