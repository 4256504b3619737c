/*
 * Prints the fixed string "2.0.4" and a newline to standard output.
 */
package air.kr.co.brinoto.apps.CodingStory;

public class GetVersionCode {
    public static void main(String[] args) {
        System.out.println("2.0.4");
    }
}
