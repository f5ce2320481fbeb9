/*
 * Implements SecurityCenterService without declaring or overriding any member.
 */
package com.cytavel.middle.securitycenter.service

import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService

class SecurityCenterServiceImpl : SecurityCenterService
