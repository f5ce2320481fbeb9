/*
 * Declares an empty service interface that defines no operations to call.
 */
package com.cytavel.actionqueue.api;

public interface ActionQueueService {
}
