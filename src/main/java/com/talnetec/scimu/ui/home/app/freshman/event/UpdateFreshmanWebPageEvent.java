/*
 * Empty type with no fields or methods; an instance carries only its type.
 */
package com.talnetec.scimu.ui.home.app.freshman.event;

public class UpdateFreshmanWebPageEvent {
}
