/*
 * Immutable versioned policy that picks a SignatureAlgorithm, with HMAC_SHA256 and an HMAC key
 * length of 32 as defaults.
 */
package com.sydenix.agent.policy

data class SecurityPolicy(
    override val version: Int = 1,
    val algorithm: SignatureAlgorithm = SignatureAlgorithm.HMAC_SHA256,
    val hmacKeyLength: Int = 32
) : Policy
