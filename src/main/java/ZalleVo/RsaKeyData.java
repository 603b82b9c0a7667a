/*
 * Holds RSA key parts as public fields and turns them into Java keys through a KeyFactory for the
 * named provider. buildKeys needs a modulus and at least one exponent, and builds each key whose
 * exponent is set.
 */
package ZalleVo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

class RsaKeyData extends KeyData {

	public RsaKeyData() {
		keyType = 1;// RSA
	}

	public BigInteger modulus = null;
	public BigInteger publicExponent = null;
	public BigInteger privateExponent = null;
	public BigInteger primeP = null;
	public BigInteger primeQ = null;
	public BigInteger primeExponentP = null;
	public BigInteger primeExponentQ = null;
	public BigInteger crtCoefficient = null;

	public void buildKeys(final String provider) throws CryptoDataException {
		if (modulus == null) {
			throw new CryptoDataException(280, "RSA key data contained no modulus.");
		}
		if (publicExponent == null && privateExponent == null) {
			throw new CryptoDataException(280, "RSA key data contained no public or private values.");
		}

		try {
			final KeyFactory f = getKeyFactory("RSA", provider);

			if (publicExponent != null) {
				publicKey = f.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
			}
			if (privateExponent != null) {
				// If both exponents and both primes are present, a CRT key is built and missing
				// parts are derived: dP = d mod (p-1), dQ = d mod (q-1), qInv = q^-1 mod p.
				if (publicExponent != null && primeP != null && primeQ != null) {
					if (primeExponentP == null) {
						primeExponentP = privateExponent.mod(primeP.subtract(BigInteger.ONE));
					}
					if (primeExponentQ == null) {
						primeExponentQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));
					}
					if (crtCoefficient == null) {
						crtCoefficient = primeQ.modInverse(primeP);
					}
					privateKey = f.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent,
							privateExponent, primeP, primeQ, primeExponentP, primeExponentQ,
							crtCoefficient));
				}
				else {
					// Otherwise the private key uses only the modulus and the private exponent.
					privateKey = f.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
				}
			}
		}
		catch (final Exception ex) {
			// Any failure, including an invalid spec, becomes code 280 and the cause is not kept.
			throw new CryptoDataException(280, "Could not validate RSA key data.");
		}
	}

	@Override
	public int getKeySize() {
		// Zero when there is no modulus.
		return modulus != null ? modulus.bitLength() : 0;
	}

}
