package com.calvatro.oms.backend.order.service.dto;

import java.io.Serializable;

public class SendSmsListDto implements Serializable {
}
