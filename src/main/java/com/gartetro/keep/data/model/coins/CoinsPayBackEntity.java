/*
 * Answer to a coins payment (unlocking an entity with coins).
 */
package com.gartetro.keep.data.model.coins;

import com.gartetro.keep.data.model.common.CommonResponse;

public class CoinsPayBackEntity extends CommonResponse {
}
