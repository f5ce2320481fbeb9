package com.cytavel.routerprotocol.service.securitycenter;

/**
 * The security centre's service, registered under "ISecurityCenterServiceKey".
 */
public interface SecurityCenterService {
}
