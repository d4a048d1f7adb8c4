/*
 * Error body of the account requests (login, registration): the CommonResponse envelope, read for
 * its errorCode and text.
 */
package com.gartetro.keep.data.model.login;

import com.gartetro.keep.data.model.common.CommonResponse;

public class RegisterNickErrorEntity extends CommonResponse {
}
