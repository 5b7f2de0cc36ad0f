/*
 * Final class with no members, so it cannot be extended.
 */
package com.dorsaza.sns.net;

public final class HttpRequest {

}
