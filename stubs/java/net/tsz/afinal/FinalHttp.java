/** Stand-in for afinal's FinalHttp (not served by any Maven registry): the project only constructs and extends it, and sends its requests through xUtils. */
package net.tsz.afinal;

public class FinalHttp {
    public FinalHttp() {
    }
}
