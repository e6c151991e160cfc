/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.mimetec.pricing_engine.model;

public interface IModelFactory {
}
