/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.gartetro.yoga.session.sendlog.view;

public interface SendTrainingLogView {
}
