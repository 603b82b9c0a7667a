package ZalleVo;

/**
 * Used to calculate SHA-1 hash from a string.
 */
public class Sha1Function extends DigestFunction implements StringFunction {

	public Sha1Function() {}
	
	@Override
	public String transform(String str, String[] parameters) throws FunctionException {
		// Parameters are passed through unchanged with the SHA-1 algorithm name.
		return digest(str, parameters, "SHA-1");
	}

}
