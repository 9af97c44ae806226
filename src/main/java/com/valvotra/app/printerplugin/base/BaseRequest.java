/*
 * Empty base class that only makes itself and its subclasses Serializable.
 */
package com.valvotra.app.printerplugin.base;

import java.io.Serializable;

public class BaseRequest implements Serializable {
}
