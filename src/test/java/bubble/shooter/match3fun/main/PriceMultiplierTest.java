package bubble.shooter.match3fun.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceMultiplierTest {
    @Test
    public void multipliersAreOneWhileTheirTimeWindowsAreUnset() {
        // no launch: a launch without a product list would ask the exchange-rate server; the windows are unset either way
        assertEquals(1.0, BubbleShooterOriginal.getPriceMultiplier(), 0);
        assertEquals(1, BubbleShooterOriginal.getCoinsAmountMultiplier());
    }
}
