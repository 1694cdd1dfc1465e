/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldevo.card.ui.main;

public class ToSignUpGroupBean {
}
