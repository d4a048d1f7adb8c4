/*
 * Holds one AdModel, fixed when the container is constructed.
 */
package com.calnozo.ad.service.model

class AdContainer(val ad: AdModel)
