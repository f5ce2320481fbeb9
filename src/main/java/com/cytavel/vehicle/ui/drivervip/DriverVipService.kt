/*
 * Declares an empty interface and one implementation that adds nothing.
 */
package com.cytavel.vehicle.ui.drivervip

interface DriverVipService

class DriverVipImpl : DriverVipService
