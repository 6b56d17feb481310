/* Stand-in for the five-stars library's callback for low ratings. */
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {

    void onNegativeReview(int stars);
}
