/*
 * Empty class that declares no fields, constants or methods.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

public class StringConst {
}
