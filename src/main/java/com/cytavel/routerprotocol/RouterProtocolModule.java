/*
 * A ModuleService under another name, adding no members.
 */
package com.cytavel.routerprotocol;

import com.cytavel.routerprotocol.service.ModuleService;

public interface RouterProtocolModule extends ModuleService {
}
