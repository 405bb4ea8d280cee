/*
 * Declares a details type with no fields or constructors of its own, carrying only the
 * IDetailsData type.
 */
package com.nornefen.app.data.details;

public class ControlItemData implements IDetailsData {
}
