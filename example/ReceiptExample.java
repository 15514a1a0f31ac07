import com.common.apiutil.idcard.T2OReader;
import com.common.apiutil.printer.ThermalPrinter;
import com.common.entity.IdentityMsg;
import com.common.service.ServicePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app on the device does: print a short receipt and read the ID card on the reader.
 * Robolectric is the device here; the ServicePackage stand-in is its service package, with paper
 * in the printer and a card on the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {

    @Test
    public void run() throws Exception {
        ServicePackage device = new ServicePackage(RuntimeEnvironment.getApplication());
        IdentityMsg card = new IdentityMsg();
        card.setName("李四");
        card.setSex("女");
        card.setNation("汉");
        card.setBorn("19900101");
        card.setAddress("北京市东城区景山前街4号");
        card.setNo("110101199001011234");
        card.setPeriod("20200101-20400101");
        device.reader.idCard = card;
        device.reader.photo = new byte[1024];

        ThermalPrinter.init(device);
        ThermalPrinter.start(device);
        ThermalPrinter.setAlgin(ThermalPrinter.ALGIN_MIDDLE);
        ThermalPrinter.addString("Corner Shop");
        ThermalPrinter.setAlgin(ThermalPrinter.ALGIN_LEFT);
        ThermalPrinter.addString("Tea x2        8.00");
        ThermalPrinter.addString("Total         8.00");
        ThermalPrinter.printString();
        ThermalPrinter.walkPaper(40);
        ThermalPrinter.paperCut();
        ThermalPrinter.stop();
        System.out.println("Printer printed:");
        device.printer.printout.forEach(line -> System.out.println("  " + line));

        T2OReader reader = new T2OReader(device);
        reader.openReader(device);
        IdentityMsg read = reader.checkIDCard();
        reader.closeReader();
        System.out.println("ID card holder:");
        System.out.println("  name    " + read.getName());
        System.out.println("  sex     " + read.getSex());
        System.out.println("  nation  " + read.getNation());
        System.out.println("  born    " + read.getBorn());
        System.out.println("  address " + read.getAddress());
        System.out.println("  no      " + read.getNo());
        System.out.println("  period  " + read.getPeriod());
        System.out.println("  photo   " + read.getHead_photo().length + " bytes");
    }
}
