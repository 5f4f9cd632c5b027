package com.sydenix.agent.policy

/**
 * Signature algorithm enum.
 */
enum class SignatureAlgorithm {
    /**
     * HMAC signs and verifies with one shared secret; the others use key pairs.
     */
    HMAC_SHA256,        // Symmetric
    ED25519,            // Asymmetric
    ECDSA_P256,         // Asymmetric
    RSA_PSS             // Asymmetric
}
