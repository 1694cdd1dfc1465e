package com.zaldevo.card.tool;

/**
 * Empty utility class with no members.
 */
public class OfficeUtil  {

}
