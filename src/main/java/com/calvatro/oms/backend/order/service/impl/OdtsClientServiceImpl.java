/*
 * A Spring service bean implementing OdtsClientService with no members of its own.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.service.OdtsClientService;

import org.springframework.stereotype.Service;

@Service
public class OdtsClientServiceImpl implements OdtsClientService {
}
