/*
 * An abstract RouterProtocolModule with no members of its own; subclasses implement initialize.
 */
package com.cytavel.routerprotocol;

public abstract class BaseModule implements RouterProtocolModule {
}
