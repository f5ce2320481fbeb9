package com.eltatra.business.repo.model.api

class DeliveryActivateInfo
