/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.zaldevo.card.db.dao;

public abstract class BaseDAO{

}
