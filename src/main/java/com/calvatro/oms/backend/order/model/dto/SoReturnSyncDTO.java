/*
 * Carries no fields or methods; it only gives a type that implements IEntity.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoReturnSyncDTO implements IEntity {
}
