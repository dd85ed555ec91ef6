/*
 * TypeRef subclass for List<String> whose type BillingTask reads to parse a JSON array of product
 * ids.
 */
package net.jalvovia.sdk;

import java.util.List;

import unnamed.TypeRef;

class StringListTypeToken extends TypeRef<List<String>> {
    public StringListTypeToken() {}
}
