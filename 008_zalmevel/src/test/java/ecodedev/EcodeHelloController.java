package ecodedev;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/** A secondary-development controller that the loom test packs into a jar (outside the program's scanned packages). */
@RestController
public class EcodeHelloController {

    @GetMapping("/api/ecodedev/hello")
    public String hello() {
        return getClass().getClassLoader().getClass().getSimpleName();
    }
}
