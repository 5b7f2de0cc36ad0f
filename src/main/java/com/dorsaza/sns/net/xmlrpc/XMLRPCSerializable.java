package com.dorsaza.sns.net.xmlrpc;

/**
 * This interface is for objects which include an object that cannot be
 * serialized directly.
 * 
 * <br>
 * For example, 2d array cannot serialize directly.
 * 
 */
public interface XMLRPCSerializable {
	/**
	 * Return the object which can be serialized directly.
	 * 
	 * @return the object which can be serialized.
	 */
public Object getSerializable();
}
