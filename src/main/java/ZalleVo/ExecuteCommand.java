/*
 * Handles a request by passing it, with a new ResponseHandler, to the inherited handle method.
 */
package ZalleVo;

public class ExecuteCommand extends BaseCommand implements Executable {

    @Override
    public void execute(Request request) throws ProtocolException {
        ResponseHandler responseHandler = new ResponseHandler();
        handle(request, responseHandler);
    }
}
