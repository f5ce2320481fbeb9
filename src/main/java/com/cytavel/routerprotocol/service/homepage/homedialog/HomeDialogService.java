package com.cytavel.routerprotocol.service.homepage.homedialog;

/**
 * A dialog that the home page may show; implementations are registered by key.
 */
public interface HomeDialogService {
}
